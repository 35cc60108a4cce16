SELECT CASE WHEN datetime('now', 'localtime') >= datetime(date('now', 'localtime'), m || ' minutes')
  THEN datetime(date('now', 'localtime'), m || ' minutes')
  ELSE datetime(date('now', 'localtime', '-1 day'), m || ' minutes') END
FROM (SELECT COALESCE((SELECT CAST(OptionValue AS INTEGER) FROM DBOption WHERE OptionID = 'StartTimeAsInt' AND BranchID = ?1), 0) AS m);
