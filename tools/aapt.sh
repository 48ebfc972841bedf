#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied to target/aars: puts each AAR's classes
# on the class path, makes R (app and libraries) and target/resources.ap_ with Debian's aapt from
# src/main/res and the AARs' res, merges the assets, and writes the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/assets" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res=(-S src/main/res)
packages=com.taltador:in.torritix.callforwarding
# material first: a library's resources win over those of the libraries it builds on.
for aar in $(ls "$t"/aars/material-*.aar) $(ls "$t"/aars/*.aar | grep -v /material-); do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  if [ -d "$d/res" ]; then
    # What aapt 1 can't read: <id> in values, a format on an android: attr, a forward @id.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.cardview keeps the R.java given in src/main/java.
    [ "$package" != androidx.cardview ] && packages=$packages:$package
  fi
done
cp -r src/main/assets/. "$t/assets/"

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$t/assets" \
  --extra-packages "$packages" -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=com.taltador.callforwardingpro
EOF
