#!/bin/sh
# Unpacks the AAR libraries, puts their classes on the class path and makes R for the app and them.
# Usage: build-res.sh TARGET-DIR SRC-MAIN-DIR ASM-CLASS-PATH
set -e
t=$1; m=$2; asm=$3
res=""; pkgs=""; all=""
for a in "$t"/aar/*.aar; do
  [ -f "$a" ] || continue
  d="${a%.aar}"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    # RecyclerViewPager 1.0.8 is built on the support RecyclerView, the screens using it on AndroidX's
    case "$a" in *.recyclerviewpager-*) java -cp "$asm" "$(dirname "$0")/Jetify.java" "$d/classes.jar" "$d/x.jar"; mv "$d/x.jar" "$d/classes.jar";; esac
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' || [ $? = 11 ]; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$t/classes" -x 'META-INF/*' || [ $? = 11 ]; }; done
  fi
  pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && all="$all $pk=$d"
done
# A support-library 28 AAR holds the same resources as its AndroidX twin (aapt refuses the enum and
# flag attributes twice): when the twin is in the build, the support package gets its R from the
# twin's resources.
twin() { case $1 in
  android.support.v7.appcompat) echo androidx.appcompat;; android.support.v7.cardview) echo androidx.cardview;;
  android.support.v7.recyclerview) echo androidx.recyclerview;; android.support.compat) echo androidx.core;;
  android.support.constraint) echo androidx.constraintlayout.widget;; android.support.design) echo com.google.android.material;;
  android.support.coordinatorlayout) echo androidx.coordinatorlayout;; android.support.transition) echo androidx.transition;;
  esac; }
for e in $all; do
  pk=${e%%=*}; d=${e#*=}; tw=$(twin "$pk")
  case " $all" in *" $tw="*) [ -n "$tw" ] || res="$res -S $d/res";; *) res="$res -S $d/res";; esac
  pkgs="$pkgs${pkgs:+:}$pk"
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$m/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$m/res" $res \
  ${pkgs:+--extra-packages "$pkgs"} -J "$t/generated-sources/r" -F "$t/resources.ap_"
