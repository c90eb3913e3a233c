#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and builds R and the resource package with aapt.
# Run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies filled target/aars.
set -euo pipefail
framework_res="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aars/res"

extract() {  # extract <aar> <class folder>
  local aar="$1" out="$2" tmp
  tmp="$(mktemp -d)"
  unzip -q -o "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  rm -rf "$out/META-INF"
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    local name; name="$(basename "$aar" .aar)"
    rm -rf "$target/aars/res/$name"; mkdir -p "$target/aars/res/$name"
    cp -r "$tmp/res" "$target/aars/res/$name/res"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1 > "$target/aars/res/$name/package"
  fi
  rm -rf "$tmp"
}

for aar in "$target"/aars/main/*.aar; do extract "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do [ -f "$aar" ] && extract "$aar" "$target/test-classes"; done

res_args=(-S "$base/src/main/res")
packages=""
for dir in "$target"/aars/res/*/; do
  res_args+=(-S "$dir/res")
  packages="${packages:+$packages:}$(cat "$dir/package")"
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework_res" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=hu.dalnelio.development.camerademo
PROPS
