#!/usr/bin/env bash
# Links the app's resources with the libraries' (Debian's aapt against API 29's framework-res.apk),
# writes R for the app and every library package, puts the libraries' classes on the class path
# and tells Robolectric where the linked resources and the manifest are.
set -euo pipefail
base=$1; target=$2
aars=$target/aar; gen=$target/generated-sources/r
for file in "$target"/aar-files/*.aar; do
  dir=$aars/$(basename "$file" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -q -o "$file" -d "$dir"; }
done
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
res_args=(); packages=()
for dir in "$aars"/*/; do
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.classes-done" ]; then
    unzip -o -q "$dir/classes.jar" -d "$target/classes"
    touch "$dir/.classes-done"
  fi
  [ -d "$dir/res" ] || continue
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.brarinex.sweetface.beautyplus.camera.photoeditor
PROPS
