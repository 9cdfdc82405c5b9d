#!/bin/sh
# Build step, run by maven-antrun-plugin: unpacks the AARs that maven-dependency-plugin copied
# into TARGET/aar/main (the support library) and TARGET/aar/test (androidx.test from Robolectric),
# puts their classes on the class paths, and links the app's resources with theirs through aapt
# into R classes and a resource apk that Robolectric reads.
# Usage: link-resources.sh TARGET FRAMEWORK_RES_APK
set -e
target=$1
cd "$(dirname "$0")"
res="" packages=""
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    case $aar in
        */main/*) classes="$target/classes" ;;
        *) classes="$target/aar/test-classes" ;;
    esac
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages "${packages#:}" -I "$2" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
