#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path, res/ for aapt) and makes R with Debian's aapt.
set -euo pipefail
B=$1; cd "$(dirname "$0")/.."
X=$B/aar/x; rm -rf "$X" "$B/generated-sources/r"; mkdir -p "$X" "$B/classes" "$B/test-classes" "$B/generated-sources/r" "$B/android"
unpack() { # $1 = aar folder, $2 = classes folder
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$X/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2"; done
  done
  rm -f "$2/module-info.class"
}
unpack "$B/aar/main" "$B/classes"
unpack "$B/aar/test" "$B/test-classes"
res=(); pkgs=()
for d in "$X"/*; do
  [ -d "$d/res" ] || continue
  [ -n "$(ls -A "$d/res")" ] || continue
  grep -rl '<id name=' "$d/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' || true
  res+=(-S "$d/res")
  [ -f "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$B/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$B/android/resources.ap_"
