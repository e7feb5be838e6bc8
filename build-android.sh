#!/usr/bin/env bash
# Run by Maven (process-resources): puts each AAR's classes on the class path, packages the
# manifest, res and assets with Debian's aapt, and tells Robolectric where that package lies.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes test-classes/com/android/tools
for aar in aar-main/*.aar aar-test/*.aar; do
  out=classes
  if [[ $aar == aar-test/* ]]; then
    [[ -e aar-main/${aar#aar-test/} ]] && continue
    out=test-classes
  fi
  unzip -qo -p "$aar" classes.jar > aar-classes.jar || continue
  unzip -qo aar-classes.jar -d "$out"
done
rm -f aar-classes.jar
aapt package -f -M ../src/main/AndroidManifest.xml -S ../src/main/res -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.altero.pugpigbolt
PROPS
