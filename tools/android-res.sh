#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Needs: unzip, aapt, android-framework-res.
#
#  1. unzips every AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  2. puts each AAR's classes.jar (+ libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (Robolectric's androidx.test AARs);
#     javac and surefire both already have those folders on their class paths
#  3. merges the AARs' manifests into the app's (tools/ManifestMerger.java) -> target/aapt/AndroidManifest.xml
#  4. runs aapt once over the app's res/ plus every AAR's res/, writing
#       target/generated-sources/aapt/**/R.java   (app package + every package whose R the AAR classes use)
#       target/aapt/resources.ap_                  (the resource apk Robolectric loads)
#       target/aapt/R.txt                          (symbol table, for reference)
set -euo pipefail

basedir=${1:?basedir}
target=${2:?build directory}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

manifest=$basedir/src/main/AndroidManifest.xml
app_res=$basedir/src/main/res
app_assets=$basedir/src/main/assets
exploded=$target/aar/exploded
gen=$target/generated-sources/aapt
out=$target/aapt

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$exploded" "$gen" "$out"
mkdir -p "$exploded/main" "$exploded/test" "$gen" "$out" "$target/classes" "$target/test-classes"

# --- 1+2: explode AARs, extract their classes -----------------------------------------
explode() { # $1 = main|test, $2 = class output dir
  local aar dir
  for aar in "$target/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$exploded/$1/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
    for jar in "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
explode main "$target/classes"
explode test "$target/test-classes"

# --- 3: manifest merge --------------------------------------------------------------------
merged_manifest=$out/AndroidManifest.xml
java "$basedir/tools/ManifestMerger.java" "$merged_manifest" "$manifest" "$exploded"/main/*/AndroidManifest.xml

# --- 4: aapt ----------------------------------------------------------------------------
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)

# -S order = precedence (first wins): the app's res, then the libraries'. Only main AARs carry res.
res_args=(-S "$app_res")
for d in "$exploded"/main/*/res; do
  if [ -n "$(ls -A "$d" 2>/dev/null)" ]; then res_args+=(-S "$d"); fi
done
asset_args=()
if [ -d "$app_assets" ]; then asset_args+=(-A "$app_assets"); fi
for d in "$exploded"/main/*/assets; do
  if [ -n "$(ls -A "$d" 2>/dev/null)" ]; then asset_args+=(-A "$d"); fi
done

# Library classes reference their own R (androidx.appcompat.R$styleable, com.google.android.material.R$attr, ...).
# An AAR ships no R class, so generate one for every package whose R any AAR class refers to.
extra_pkgs=$(
  for jar in "$exploded"/main/*/classes.jar "$exploded"/main/*/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -p "$jar" '*.class' 2>/dev/null || true; fi
  done | LC_ALL=C grep -aoE '([A-Za-z_][A-Za-z0-9_]*/)+R\$(anim|animator|array|attr|bool|color|dimen|drawable|font|fraction|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|transition|xml)\b' \
    | sed -E 's#/R\$[a-z]+$##; s#/#.#g' | sort -u | grep -vxF -e android -e "$app_pkg" | paste -sd: -
)

aapt package -f -m --auto-add-overlay \
  -M "$merged_manifest" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "com.dorlera.cashfreesdk:$extra_pkgs" \
  --output-text-symbols "$out" \
  -F "$out/resources.ap_"

echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs -> $out/resources.ap_; R.java for $app_pkg and $extra_pkgs"
