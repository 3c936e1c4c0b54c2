#!/bin/sh
# Called by Maven in generate-sources, after dependency:copy-dependencies has put every .aar
# (compile and test scope, transitive) into target/aars. It
#  1. unpacks each AAR into target/aar/NAME and extracts its classes.jar (+ libs/*.jar) into
#     target/classes, which is on both the javac and the surefire classpath;
#  2. compiles src/main/res plus every AAR's res/ with aapt v1 into target/app.ap_, writing R.java
#     into target/generated-sources/r for the app and for each AAR package that has resources;
#  3. writes Robolectric's test_config.properties (binary resources mode) into target/test-classes.
set -eu
B=$(pwd) T=$(pwd)/target
unz() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
pkg() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }

rm -rf "$T/aar" && mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res="-S src/main/res" pkgs=""
for aar in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unz "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unz "$j" "$T/classes"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # AAPT2-built AARs use syntax aapt v1 rejects: <id name=".."/>, a format on an android: attr
    # in a declare-styleable, and @id/x used above the @+id/x that declares it.
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
    res="$res -S $d/res" pkgs="$pkgs:$(pkg "$d/AndroidManifest.xml")"
  fi
done

# the first -S wins on a name clash, so the app's own res comes first
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "${pkgs#:}" -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=$(pkg src/main/AndroidManifest.xml)
PROPS
