#!/bin/bash
# Resource step of the build: aapt (Debian) links src/main/res with the Etsy AAR's res into the
# resource APK that Robolectric reads, makes the Etsy library's own R, and puts the Etsy classes
# beside the app's. The committed com.ixvinix.R is the one the code compiles against.
set -e
base=$1 out=$2 fw=$3
for a in etsy monitor; do rm -rf "$out/aar/$a"; mkdir -p "$out/aar/$a"; (cd "$out/aar/$a" && jar xf "../$a.aar"); done
mkdir -p "$out/aapt-r" "$out/generated-sources/etsy-r/com/etsy/android/grid" "$out/classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages com.etsy.android.grid \
	-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$out/aar/etsy/res" \
	-I "$fw" -J "$out/aapt-r" -F "$out/resources.ap_"
cp "$out/aapt-r/com/etsy/android/grid/R.java" "$out/generated-sources/etsy-r/com/etsy/android/grid/"
(cd "$out/classes" && jar xf "$out/aar/etsy/classes.jar")
cat > "$out/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.ixvinix
P
