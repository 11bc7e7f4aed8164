#!/bin/bash
# Links the app's manifest and res/ with the libraries' res/ (Debian's aapt against framework-res API 29): writes the
# R classes of the app's three packages and of each library, the resource package that Robolectric loads, and the
# test_config.properties that points Robolectric at it.
set -euo pipefail
root=$1; target=$2; libres=$3
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$target/generated-resources/com/android/tools"
dirs=(); [ -d "$root/src/main/res" ] && dirs=(-S "$root/src/main/res")
packages=com.dy.njyp:com.dalrivio.vebase
for lib in "$libres"/*/; do
  dirs+=(-S "$lib/res")
  packages="$packages:$(cat "$lib/package")"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -A "$root/src/main/assets" "${dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/generated-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.hq.hardvoice
PROPS
