#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here.
#   install: apt-get installs aapt, android-framework-res and gcc when missing.
#   aapt:    unpacks the AARs that Maven copied to target/, makes R and target/resources.ap_
#            with Debian's aapt, and builds the stand-in libNativeImageProcessor.so with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if [ "$1" = install ]; then
  if ! command -v aapt >/dev/null || ! command -v gcc >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    SUDO=$([ "$(id -u)" = 0 ] || echo sudo)
    $SUDO apt-get update -q && $SUDO apt-get install -y -q aapt android-framework-res gcc
  fi
  exit 0
fi

T=target
rm -rf $T/aars $T/generated-sources/r && mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r $T/native
res=() packages=()
for aar in $T/aar-all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  unzip -q -o "$aar" -d "$dir"
  # Runtime AARs go to the app's classes; the test-only ones (androidx.test) to the test classes.
  out=$T/test-classes
  [ -f "$T/aar/$name.aar" ] && out=$T/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  [ -f "$T/aar/$name.aar" ] || continue
  if [ -d "$dir/res" ]; then
    # Debian's aapt doesn't know aapt2's <id name="x"/> shorthand.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res[@]}" -A src/main/assets -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

gcc -shared -fPIC -o $T/native/libNativeImageProcessor.so stubs/photofilters/NativeImageProcessor.c
