#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies
# put every AAR (direct + transitive) in <build dir>/aar/<scope>/. Args: basedir app-package build-dir
set -euo pipefail
B=${1:?basedir}; APP_PKG=${2:?package}; T=${3:-$B/target}
FW=/usr/share/android-framework-res/framework-res.apk
UNP=$T/aar/unpacked; GEN=$T/generated-sources/r
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# 1. unzip AARs; classes.jar + libs/*.jar -> classes (test-scope AARs -> test-classes)
rm -rf "$UNP"
for scope in compile runtime test; do
  [ -d "$T/aar/$scope" ] || continue
  if [ $scope = test ]; then dest=$T/test-classes; else dest=$T/classes; fi
  mkdir -p "$dest"
  for aar in "$T/aar/$scope"/*.aar; do
    dir=$UNP/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
    done
  done
done

# 2. aapt: app res first (first -S wins), then each library's res; an R class for the
#    app package, the vendored and stand-in library packages, and every library package
#    that has resources/symbols (R.txt).
RES=(-S "$B/src/main/res"); PKGS=(me.nereo.multi_image_selector com.cjj)
for dir in "$UNP"/compile/* "$UNP"/runtime/*; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  hasres=$(find "$dir/res" -type f -print -quit 2>/dev/null || true)
  if [ -n "$hasres" ]; then RES+=(-S "$dir/res"); fi
  if [ -n "$hasres" ] || [ -s "$dir/R.txt" ]; then
    [[ " ${PKGS[*]-} " == *" $pkg "* ]] || PKGS+=("$pkg")
  fi
done
rm -rf "$GEN"; mkdir -p "$GEN" "$T/android"
EXTRA=$(IFS=:; echo "${PKGS[*]-}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --custom-package "$APP_PKG" ${EXTRA:+--extra-packages "$EXTRA"} \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" \
  -J "$GEN" -F "$T/android/resources.ap_"
# the first commit holds the app's Manifest class (its permission constants)
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"
