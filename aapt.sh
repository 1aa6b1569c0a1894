#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes onto the class path), links the app's and their
# resources with Debian's aapt (R sources and target/resources.ap_) and tells Robolectric where they are.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar classes test-classes/com/android/tools generated-sources/r
tr ':' '\n' < aars-main.txt | sort -u > aars-main.list
tr ':' '\n' < aars-test.txt | sort -u > aars-test.list
res=() pkgs=()
while read -r aar; do
  [ -n "$aar" ] || continue
  out=classes
  grep -qxF "$aar" aars-main.list || out=test-classes
  dir=aar/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd $out && jar xf "../$j" && rm -rf META-INF)
  done
  if [ $out = classes ] && [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < aars-test.list
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$framework" \
  -S ../src/main/res "${res[@]}" --extra-packages "$extra" -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=dama.android.juegodelabiblia
PROPS
