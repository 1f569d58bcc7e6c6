#!/bin/bash
# Run by Maven (phase generate-sources, see pom.xml) after maven-dependency-plugin has copied
# the AAR dependencies to $T/aars-main (compile/runtime scope) and $T/aars-test (test scope only).
#  1. Unpacks every AAR and extracts its classes.jar (and libs/*.jar) into target/classes
#     (main AARs) or target/test-classes (test AARs): Maven puts both directories on its
#     compile/test class paths, which it never does for an .aar file.
#  2. Compiles src/main/res plus the res/ of every main AAR with aapt into $T/resources.ap_
#     (read by Robolectric, see src/test/resources/com/android/tools/test_config.properties)
#     and generates an R class for every library package (--extra-packages, same ids as in
#     resources.ap_), compiled into target/classes. The app's R.java is hand-written, so the
#     generated one is dropped; res/values/public.xml keeps the two in step.
# Needs: Debian packages aapt, android-framework-res, unzip; javac.
# Usage: aar-prep.sh <build dir> <AndroidManifest.xml> <res dir>
set -euo pipefail
T=$1 MANIFEST=$2 RES=$3
FW=/usr/share/android-framework-res/framework-res.apk   # API 29
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n1; }

# 1. unpack
rm -rf "$T/aar"
for scope in main test; do
  if [ $scope = main ]; then out=$T/classes; else out=$T/test-classes; fi
  mkdir -p "$out"
  for aar in "$T/aars-$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
  done
  rm -f "$out/module-info.class"
done

# 2. resources
# aapt 10 knows only the API-29 framework, but androidx.core >= 1.7 declares <attr name="android:lStar"/>
# (API 31). A second include package defines just that attribute, with its real id
# (android.R.attr.lStar = 0x01010647 in android-all 35), so the styleable gets the same id as with a
# newer SDK. aapt warns "ResTable_typeSpec entry count inconsistent" for it; harmless.
S=$T/lstar-shim
mkdir -p "$S/res/values"
echo '<manifest package="android"/>' > "$S/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$S/res/values/values.xml"
aapt package -f -x -M "$S/AndroidManifest.xml" -S "$S/res" -F "$S/lstar.apk"

res_args=(-S "$RES")
pkgs=()
for d in "$T"/aar/main/*/; do
  if [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    # aapt2 shorthand <id name="x"/> is unknown to aapt 10: write it as <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
  fi
  p=$(pkg_of "$d")
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

# aapt 10 knows foregroundServiceType's values up to API 29 only ("microphone" is API 30): it reads
# a copy without that attribute; Robolectric reads the manifest itself (test_config.properties).
AAPT_MANIFEST=$T/aapt-manifest/AndroidManifest.xml
mkdir -p "$(dirname "$AAPT_MANIFEST")"
sed 's/ android:foregroundServiceType="[^"]*"//' "$MANIFEST" > "$AAPT_MANIFEST"

GEN=$T/generated-sources/aapt
rm -rf "$GEN"
mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$AAPT_MANIFEST" "${res_args[@]}" \
  -I "$FW" -I "$S/lstar.apk" 2> >(grep -v 'ResTable_typeSpec entry count inconsistent\|beyond type entryCount' >&2) \
  -J "$GEN" --extra-packages "$extra" --output-text-symbols "$T" \
  -F "$T/resources.ap_"
rm -f "$GEN/${APP_PKG//.//}/R.java"
find "$GEN" -name R.java > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" "@$T/r-sources.txt"
echo "aar-prep: $(ls "$T"/aars-main/*.aar 2>/dev/null | wc -l) main + $(ls "$T"/aars-test/*.aar 2>/dev/null | wc -l) test AARs, $(wc -l < "$T/r-sources.txt") library R classes, $T/resources.ap_"
