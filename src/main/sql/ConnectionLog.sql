CREATE TABLE [ConnectionState] (
  ConnectionStateID TEXT PRIMARY KEY,
  ConnectionType TEXT,
  attempts INTEGER,
  status INTEGER,
  remark TEXT,
  note TEXT,
  extra TEXT,
  networkType TEXT,
  signalLevel INTEGER,
  rssi INTEGER,
  syncStatus TEXT,
  data TEXT,
  ssId TEXT,
  mode INTEGER,
  CurrentTimeLog TEXT
);
