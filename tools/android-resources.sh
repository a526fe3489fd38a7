#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class path and runs Debian's aapt, which makes the
# R classes and the resource APK that Robolectric reads. Called by the build (pom.xml):
#   main: target/aar-files/*.aar -> target/classes, R sources, target/resources.ap_
#   test: target/test-aar-files/*.aar -> target/test-classes
set -euo pipefail
cd "$(dirname "$0")/.."

# Packages whose R the project's code imports, besides the manifest's own.
OWN_PACKAGES="com.ralvavan.afdptemplatemodule:com.ralvavan.storekit.view:com.ralvavan.storekit.controller:com.ralvavan.dp.kiosksearch:com.ralvavan.dp.kioskwidgets"

unpack() { # $1: folder of AARs, $2: folder of classes
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        local dir="target/aar/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            # Class files only; 11: the jar holds none.
            unzip -qo "$dir/classes.jar" '*.class' -d "$2" || [ $? -eq 11 ]
        fi
    done
}

if [ "$1" = test ]; then
    unpack target/test-aar-files target/test-classes
    exit 0
fi

unpack target/aar-files target/classes
res_args=(-S src/main/res)
packages="$OWN_PACKAGES"
for aar in target/aar-files/*.aar; do
    dir="target/aar/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J target/generated-sources/r -F target/resources.ap_
