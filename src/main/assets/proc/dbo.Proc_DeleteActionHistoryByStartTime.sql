DELETE FROM ActionHistory WHERE CreatedDate < ?1;
