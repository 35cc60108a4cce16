#!/bin/bash
# Unpack every AAR that maven-dependency-plugin copied to target/aars:
# classes.jar (+ libs/*.jar) go into target/aar-classes, res/ dirs go to aapt.
# Then aapt (Debian, Android 10) generates R.java for the app and every AAR package
# and links resources into target/resources.ap_ for Robolectric.
set -euo pipefail
T=target
rm -rf $T/aar $T/aar-classes $T/generated-sources/r && mkdir -p $T/aar $T/aar-classes $T/generated-sources/r
RES=(-S src/main/res)
PKGS=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  unzip -q -o "$f" -d "$d"
  if [ -d "$d/res" ]; then # AAPT2-isms that aapt1 rejects:
    # <id name="x"/> shorthand; format= on an android: attr inside a styleable (constraintlayout 2)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # forward references to ids (material 1.4 layouts)
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qq -o "$j" -x META-INF/MANIFEST.MF -d $T/aar-classes 2>/dev/null || true; }
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && PKGS+=("$p")  # no R class for AARs without resources
done
bash src/build/dbassets.sh
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -A src/main/assets -A $T/assets-db \
  -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$EXTRA" \
  -F $T/resources.ap_
