#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the support library's AARs, makes R with Debian's
# aapt, writes Robolectric's test_config.properties and compiles the native engine stand-in.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/native"

res_args=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# Test-scope AARs (androidx.test, brought by Robolectric): classes on the test class path only.
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aars/$(basename "$aar")" ] && continue
  unzip -q -o -j "$aar" classes.jar -d "$target/test-aars/$(basename "$aar" .aar)"
  unzip -q -o "$target/test-aars/$(basename "$aar" .aar)/classes.jar" -d "$target/test-classes"
done
rm -rf "$target/test-classes/META-INF"
# Packages that the sources import R from, besides the manifest's own.
packages+=(jp.co.galvavik.m777 jp.obdelor.slot.lite)
rm -rf "$target/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=jp.obdelor.a12026583.lite
PROPS

java_home=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libNanaTreasure.so" "$base/stubs/native/NanaTreasure.c"
