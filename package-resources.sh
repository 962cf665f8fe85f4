#!/usr/bin/env bash
# Packages src/main/AndroidManifest.xml and src/main/res with Debian's aapt into <target>/app.ap_,
# every id pinned to the one R.java gives, and the Montserrat fonts from npm added as raw resources.
# Also takes classes.jar out of androidx.test:monitor's AAR, which Maven leaves off the test class path.
# Usage: package-resources.sh <android-all jar> <androidx.test monitor aar> <target dir>
set -euo pipefail
android_jar=$1 monitor_aar=$2 target=$3
cd "$(dirname "$0")"

npm ci --ignore-scripts --no-audit --no-fund

res=$target/res
rm -rf "$res"
mkdir -p "$target" && cp -r src/main/res "$res"
mkdir -p "$res/raw"

# React Native's name for a bundled file: its path lowercased, all but letters, digits, _ and / dropped, / to _.
for font in node_modules/@expo-google-fonts/montserrat/*.ttf; do
  name=$(printf '%s' "${font%.ttf}" | tr 'A-Z' 'a-z' | tr -cd 'a-z0-9_/' | tr '/' '_')
  cp "$font" "$res/raw/$name.ttf"
done

# public.xml from R.java: each field of class TYPE becomes <public type="TYPE" .../>; a style's dots are R's underscores.
awk '
  BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
  /static final class/ { type = $5 }
  /public static int/ {
    split($4, field, /[=;]/); name = field[1]
    if (type == "style") gsub(/_/, ".", name)
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, field[2]
  }
  END { print "</resources>" }
' src/main/java/by/quatevel/app/R.java > "$res/values/public.xml"

aapt package -f -M src/main/AndroidManifest.xml -S "$res" -I "$android_jar" -F "$target/app.ap_"

mkdir -p "$target/monitor"
(cd "$target/monitor" && jar xf "$monitor_aar" classes.jar)
