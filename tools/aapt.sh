#!/bin/bash
# Called by the build (pom.xml): unpacks each AAR that Maven copied to target/aar, puts its classes
# in target/classes, and runs Debian's aapt on the app's resources and the AARs' resources. It makes
# R for the app's package and each AAR's package, and the resource APK that Robolectric reads.
set -e
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $target/classes $target/generated-sources/r
res=
packages=
for aar in $target/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../$(basename "$aar")")
        (cd $target/classes && jar xf "../aar/$(basename "$dir")/classes.jar")
    fi
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I $framework -J $target/generated-sources/r \
    --extra-packages "${packages#:}" -F $target/resources.apk
# The assets go in with jar, which also writes an entry for each folder: Robolectric's
# AssetManager.list() names a subfolder only when the APK has an entry for it.
(cd src/main && jar -u -M -0 -f ../../$target/resources.apk assets)
