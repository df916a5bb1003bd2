#!/usr/bin/env bash
# Unpacks the support-library AARs into target/classes and packages the app's resources and
# assets with aapt: R sources for the app and each library, and the resource apk that
# Robolectric loads (named in target/test-classes/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar-res" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

resdirs=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    work="$target/aar-res/$name"
    mkdir -p "$work"
    unzip -q -o "$aar" 'classes.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$work" 2>/dev/null || true
    if [ -f "$work/classes.jar" ]; then
        unzip -q -o "$work/classes.jar" -d "$target/classes"
    fi
    if [ -d "$work/res" ]; then
        resdirs+=(-S "$work/res")
    fi
    if [ -s "$work/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${resdirs[@]}" \
    -A src/main/assets \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$target/resources.apk
android_custom_package=com.mivorio.dev687679.app877713
PROPS
