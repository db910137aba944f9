#!/bin/sh
# Unpacks the AAR libraries, puts their classes on the class path and makes R for the app and them.
# Usage: build-res.sh TARGET-DIR SRC-MAIN-DIR
set -e
t=$1; m=$2
res=""; pkgs=""
for a in "$t"/aar/*.aar; do
  [ -f "$a" ] || continue
  d="${a%.aar}"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'; done
  fi
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && res="$res -S $d/res"
  pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && pkgs="$pkgs${pkgs:+:}$pk"
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$m/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$m/res" $res \
  ${pkgs:+--extra-packages "$pkgs"} -J "$t/generated-sources/r" -F "$t/resources.ap_"
