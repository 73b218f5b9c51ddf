#!/usr/bin/env bash
# Android resource step for a Maven build without the Android SDK.
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies
# has copied every AAR (all scopes) to $OUT/aar-files.
#  1. unpack each AAR to $OUT/aars/<name>/
#  2. put its classes.jar (+ libs/*.jar) into $OUT/classes (on the compile and test class path)
#  3. aapt (v1) package: app res first, then each library's res, R.java for the app package
#     and (--extra-packages) for each library package that has resources, plus EXTRA_PKGS
#  4. javac the R.java files into $OUT/classes
#  5. write com/android/tools/test_config.properties (Robolectric's pointer to manifest + resource apk)
# usage: android-res.sh BASEDIR OUTDIR FRAMEWORK(-I) APP_PACKAGE [EXTRA_PKGS colon-separated]
set -euo pipefail
BASE=$1; OUT=$2; FW=$3; APP_PKG=$4; EXTRA=${5:-}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework for aapt -I not found: $FW" >&2; exit 1; }

# nothing to do when the inputs (app res, manifest, AAR list, this script) are those of the last run
STAMP=$( { find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$0" -type f -exec md5sum {} + | sort -k2;
           find "$OUT/aar-files" -type f -printf '%P %s\n' | sort; echo "$FW $EXTRA"; } | md5sum | cut -d' ' -f1)
if [ -f "$OUT/android/stamp" ] && [ "$(cat "$OUT/android/stamp")" = "$STAMP" ] && [ -f "$OUT/classes/com/android/tools/test_config.properties" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -rf "$OUT/aars" "$OUT/classes" "$OUT/generated-sources/r" "$OUT/android"
mkdir -p "$OUT/aars" "$OUT/classes/com/android/tools" "$OUT/generated-sources/r" "$OUT/android"

# library order for -S (first wins on duplicates): higher-level libraries first
prio() { case "$1" in material-*) echo 0;; navigation-*) echo 1;; appcompat-*) echo 2;;
         fragment-*|activity-*) echo 3;; core-[0-9]*) echo 9;; *) echo 5;; esac; }

RES_ARGS=(-S "$BASE/src/main/res")
LIB_RES=()
PKGS=()
for f in $(for a in "$OUT"/aar-files/*.aar; do n=$(basename "$a" .aar); echo "$(prio "$n") $a"; done | sort | cut -d' ' -f2); do
  n=$(basename "$f" .aar); d="$OUT/aars/$n"
  mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$OUT/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res"); LIB_RES+=("$d/res")
  fi
  # a library needs its own R class only if it declares resources (R.txt not empty)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
[ -n "$EXTRA" ] && IFS=: read -r -a E <<<"$EXTRA" && PKGS+=("${E[@]}")
EXTRA_PKGS=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

# AAR resources are written for aapt2: rewrite the few forms aapt v1 rejects
python3 "$BASE/build/normalize-res.py" "${LIB_RES[@]}"

# aapt v1 rejects forward references to ids (@id/x before @+id/x): declare every id up front
mkdir -p "$OUT/android/ids-res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { cat "$OUT"/aars/*/R.txt 2>/dev/null | awk '$2=="id"{print $3}'
    { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$BASE/src/main/res" || true; } | sed 's/@+id\///'; } \
    | sort -u | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > "$OUT/android/ids-res/values/ids.xml"
RES_ARGS+=(-S "$OUT/android/ids-res")

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -I "$FW" \
  -J "$OUT/generated-sources/r" \
  --extra-packages "$EXTRA_PKGS" \
  --output-text-symbols "$OUT/android" \
  -F "$OUT/android/resources.ap_"

find "$OUT/generated-sources/r" -name R.java > "$OUT/android/r-sources.txt"
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -encoding UTF-8 --release 8 -implicit:none \
  -d "$OUT/classes" @"$OUT/android/r-sources.txt" > "$OUT/android/javac.log" 2>&1 \
  || { cat "$OUT/android/javac.log" >&2; exit 1; }

cp "$BASE/src/main/AndroidManifest.xml" "$OUT/android/AndroidManifest.xml"
cat > "$OUT/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$OUT/android/AndroidManifest.xml
android_resource_apk=$OUT/android/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "$STAMP" > "$OUT/android/stamp"
echo "android-res: $(wc -l < "$OUT/android/r-sources.txt") R classes, $(( ${#RES_ARGS[@]} / 2 )) res dirs, framework $FW"
