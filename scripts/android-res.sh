#!/usr/bin/env bash
# Build step of pom.xml (maven-antrun-plugin, generate-sources); run from the project root.
# 1. Puts the classes of the AARs that dependency:copy-dependencies copied to target/aar-main
#    (and target/aar-test) on the class path: classes.jar and libs/*.jar are unzipped into
#    target/classes (test-only AARs into target/test-classes).
# 2. Runs aapt: R for the app, for com.s9launcher.s9iconpack.s9themewallpaper and for every
#    AAR's package into target/generated-sources/r, resources packed into target/resources.ap_.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
# unzip exits 11 (and says so on stderr) when the -x pattern matches nothing: success here.
unz() { unzip -qo "$@" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }

RES=() PKGS=com.s9launcher.s9iconpack.s9themewallpaper
unpack() { # $1 AAR folder, $2 class folder, $3 main (collect res and package) or test
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar")
    [ "$3" = test ] && [ -e "$T/aar-main/$name" ] && continue
    dir=$T/aar/${name%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unz "$jar" -d "$2"; fi
    done
    [ "$3" = main ] || continue
    if [ -d "$dir/res" ]; then RES+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PKGS=$PKGS:$pkg
  done
}
unpack $T/aar-main $T/classes main
unpack $T/aar-test $T/test-classes test

ASSETS=()
if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" --extra-packages "$PKGS" \
  -J $T/generated-sources/r -F $T/resources.ap_
# aapt also writes a Manifest.java for the declared permissions; the app has its own.
find $T/generated-sources/r -name Manifest.java -delete
