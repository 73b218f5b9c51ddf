#!/usr/bin/env bash
# Copies src/main/java into OUT, less the first-commit files that are still out of the build
# (build/out-of-build.txt: one path per line, relative to src/main/java; '#' starts a comment).
# usage: stage-sources.sh ROOT OUT
set -euo pipefail
ROOT=$1; OUT=$2
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$ROOT/src/main/java/." "$OUT/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$ROOT/build/out-of-build.txt" | while read -r f; do
  if [ -n "$f" ]; then rm -f "$OUT/$f"; fi
done
echo "stage-sources: $(find "$OUT" -name '*.kt' | wc -l) Kotlin files in the build"
