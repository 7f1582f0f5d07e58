#!/bin/sh
# Called by the pom in generate-sources: unpacks each AAR dependency (its classes.jar into the class path),
# then compiles the app's resources with the AARs' resources through Debian's aapt into R classes and resources.ap_.
# Arguments: target folder, local Maven repository, main-scope AAR paths, test-scope AAR paths (space-separated).
set -e
target=$1 repo=$2 main_aars=$3 test_aars=$4
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # $1: aar, $2: classes folder; sets $dir
  dir=$aars/$(echo "${1#$repo/}" | tr '/' '_')
  if [ ! -d "$dir" ]; then
    unzip -q -o "$1" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  fi
}

# com.brabetix.baseview (the HCE screens) has its own R over the same resources
res="-S src/main/res" packages="com.brabetix.baseview"
for aar in $main_aars; do
  unpack "$aar" "$target/classes"
  if [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    packages="$packages${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
for aar in $test_aars; do
  unpack "$aar" "$target/test-classes"
done

assets=""
[ ! -d src/main/assets ] || assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res $assets \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
