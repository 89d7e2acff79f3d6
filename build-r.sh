#!/bin/bash
# Called by the pom in generate-sources: unpacks the support library's AARs (copied into $1),
# puts their classes on the class path ($2, or $3 for the test-only androidx.test.monitor) and
# makes R with aapt from the app's resources and theirs into $4, with the resource package $5.
set -euo pipefail
aars=$1 classes=$2 testClasses=$3 gen=$4 resApk=$5
mkdir -p "$classes" "$testClasses" "$gen"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d="${a%.aar}"
  rm -rf "$d" && mkdir "$d" && unzip -qo "$a" -d "$d"
  out=$classes
  case "$(basename "$d")" in androidx.test.monitor*) out=$testClasses ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$resApk"
