#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): unpacks the aar libraries that copy-dependencies
# put in target/aars, puts their classes in target/classes, and has aapt make the R classes (the
# app's and each library's) and target/resources.ap_, the resource apk that Robolectric loads. The
# test libraries' aars, in target/test-aars, only give their classes, to target/test-aar-classes.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-aar-classes target/generated-sources/r
for aar in target/test-aars/*.aar; do
    unzip -qo "$aar" classes.jar -d "$out/test"
    unzip -qo "$out/test/classes.jar" -d target/test-aar-classes
done
res=()
pkgs=()
for aar in target/aars/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J target/generated-sources/r -F target/resources.ap_
