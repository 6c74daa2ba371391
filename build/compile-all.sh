#!/usr/bin/env bash
# Compiles every source file, also those that not-built.txt leaves out, and prints kotlinc's and javac's
# errors by file. Usage: build/compile-all.sh [build dir] (default target-all). Does not stop at errors.
cd "$(dirname "$0")/.."
dir=$(realpath -m "${1:-target-all}")
log=$dir.log
args="-B -DbuildDir=$dir -Dnot.built=/dev/null"
mvn $args process-sources > "$log.kt" 2>&1
mvn $args -Dkotlin.phase=none -Djavac.failOnError=false compile > "$log.java" 2>&1
grep -hE '^\[ERROR\] (e: )?(file://)?/' "$log.kt" "$log.java" | sed -E 's#^\[ERROR\] (e: )?(file://)?##' \
  | sed -E "s#^$dir/src-built/#src/main/java/#" | sort -u > "$log"
echo "== errors by file (full list: $log)"
sed -E 's#:[0-9]+(:[0-9]+)?[: ].*##; s#:\[[0-9,]+\].*##' "$log" | sort | uniq -c | sort -k2
echo "== $(wc -l < "$log") errors"
