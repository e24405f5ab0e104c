#!/usr/bin/env bash
# The Android part of the Maven build, which Maven can't do itself: puts the classes of every AAR
# on the class path (target/classes), compiles src/main/res with the libraries' resources through
# Debian's aapt into target/resources.ap_, writes R for the app and for each library package whose
# classes use their R, and writes Robolectric's test_config.properties.
# Arguments: the target folder, the framework-res.apk to compile against.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml
apk=$target/resources.ap_

newer=$(find "$base/src/main/res" "$manifest" "$target/aars.txt" "$0" -newer "$apk" 2>/dev/null | head -n 1 || true)
if [ -f "$apk" ] && [ -z "$newer" ] && [ -d "$target/classes/androidx" ]; then
    echo "android resources up to date"
    exit 0
fi

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in $(tr ':' '\n' < "$target/aars.txt"); do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 rejects three forms in these AARs: <id> in values, format= on android: attrs
        # inside declare-styleable, and forward @id/ references in layouts.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    pkg=$(grep -ao 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2 || true)
    if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && unzip -l "$dir/classes.jar" >/dev/null 2>&1 \
            && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$")" -gt 0 ]; then
        packages+=("$pkg")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" -I "$framework" -S "$base/src/main/res" "${res_args[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$apk"

config=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<CONFIG
android_merged_manifest=$manifest
android_resource_apk=$apk
android_merged_assets=$base/src/main/assets
android_custom_package=am.aniplus.driver
CONFIG
echo "android resources: R for am.aniplus.driver and ${#packages[@]} library packages"
