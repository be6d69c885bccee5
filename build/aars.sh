#!/usr/bin/env bash
# Build step (generate-sources): puts each AAR's classes on the class path and makes R with aapt.
#  - target/aars/*.aar (copied by maven-dependency-plugin) are unzipped into target/aars/<name>/;
#  - their classes.jar go into target/classes (test-only AARs such as androidx.test into target/test-classes);
#  - aapt builds R for the app and every AAR that ships res/, and the resource package target/campus.ap_
#    that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
gen="$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$gen"
res_args=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  dest="$t/classes"
  case "$name" in androidx.test*|androidx.*) dest="$t/test-classes" ;; esac
  if [ -f "$dir/classes.jar" ]; then
    unzip -qq -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  fi
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/campus.ap_"
# The tree ships its own Manifest.java: build one copy.
rm -f "$gen"/com/ixletix/android/campus/Manifest.java
