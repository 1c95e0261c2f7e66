#!/usr/bin/env bash
# Android build step for plain Maven (called by pom.xml in generate-sources, with the target folder):
# unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
# links the resources with Debian's aapt into the R classes and resources.ap_, and writes
# Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/tmp"

unpack() { # $1: main|test, $2: classes folder
    [ -d "$target/aars/$1" ] || return 0
    find "$target/aars/$1" -name '*.aar' | sort | while read -r aar; do
        # The test copy holds the main AARs too: only the test-only ones go to test-classes.
        [ "$1" = test ] && [ -f "$target/aars/main/${aar#$target/aars/test/}" ] && continue
        dir=$unpacked/$1/$(basename "${aar%.aar}")-$(echo "$aar" | md5sum | cut -c1-6)
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        true
    done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
for dir in "$unpacked"/main/*/; do
    if [ -d "$dir/res" ]; then
        # aapt 1 does not know <id name="..."/> inside values files.
        find "$dir/res" -path '*values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$base/src/main/assets" \
    "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=uni.dcloud.io.uniplugin_module
PROPS
