#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (the support classes go to target/classes, as
# they would into an apk), then compiles src/main/res with appcompat's res into R.java
# and the resource apk that Robolectric reads, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools" "$t/classes"
for a in "$t"/aar/*.aar; do
  d=${a%.aar}
  if [ ! -f "$d/classes.jar" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    [ "$(basename "$d")" = monitor ] || (cd "$t/classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
  fi
done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$t/aar/appcompat-v7/res" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=io.rendatia.app
PROPS
