#!/bin/bash
# Build the database assets: target/assets-db/<name>.db from each src/main/sql/<name>.sql (needs sqlite3).
set -euo pipefail
OUT=target/assets-db
rm -rf $OUT && mkdir -p $OUT
for f in src/main/sql/*.sql; do
  sqlite3 -bail "$OUT/$(basename "$f" .sql).db" < "$f"
done
