CREATE TABLE [Event] (
  remoteId TEXT,
  syncState INTEGER,
  payload TEXT,
  name TEXT,
  description TEXT,
  version INTEGER,
  code TEXT,
  label TEXT,
  lastSyncDate TEXT,
  note TEXT,
  tag TEXT
);
