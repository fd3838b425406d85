#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path (target/classes),
# makes old aapt able to read their res/ (five mechanical fixes), then links the app's and the libraries'
# resources with Debian's aapt: R.java for the app and each library package, and the resource APK that
# Robolectric reads (binary resources mode) through com/android/tools/test_config.properties.
set -euo pipefail
target=$1 framework=$2 include=${3:-}
base=$(pwd)
aar=$target/aar
mkdir -p "$aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
unpack() { # $1 aar file, $2 where its classes go
  local name; name=$(basename "$1" .aar)
  if [[ ! -f $aar/$name/.done ]]; then
    rm -rf "${aar:?}/$name"; unzip -q -o "$1" -d "$aar/$name"
    if [[ -d $aar/$name/res ]]; then fix_res "$aar/$name/res"; fi
    touch "$aar/$name/.done"
  fi
  for jar in "$aar/$name/classes.jar" "$aar/$name"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'
  done
  return 0
}
fix_res() {
  find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;                                   # 1
    s{<attr format="[^"]*" (name="android:[^"]+")}{<attr $1}g; s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;                                     # 3
    s{<dimen name="([^"]+)">(-?[0-9.]+)</dimen>}{<item name="$1" type="dimen" format="float">$2</item>}g;  # 4
    s{(<declare-styleable\b.*?</declare-styleable>)}{ my $b=$1; my %s; $b =~ s{\s*<attr name="([^"]+)"[^>]*/>}{ $s{$1}++ ? "" : $& }ge; $b }gse;  # 2
  '
  find "$1" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'   # 5
}
shopt -s nullglob
libres=() pkgs=()
for f in "$target"/aars/*.aar; do
  unpack "$f" "$target/classes"
  name=$(basename "$f" .aar)
  if [[ -d $aar/$name/res ]] && [[ -n $(ls -A "$aar/$name/res") ]]; then
    libres+=(-S "$aar/$name/res")
    pkgs+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$aar/$name/AndroidManifest.xml")")
  fi
done
# Assets: the app's own and those of the AARs (e.g. android-device-names' device database), merged.
rm -rf "$target/assets"; mkdir -p "$target/assets"
for d in src/main/assets "$aar"/*/assets; do [[ -d $d ]] && cp -r "$d"/. "$target/assets/"; done
for f in "$target"/test-aars/*.aar; do unpack "$f" "$target/test-classes"; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  -A "$target/assets"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=pl.tajchert.canary
PROPS
# Kotlin's sources: src/main/java less the pom's exclude list (kotlin-maven-plugin has no excludes).
rm -rf "$target/kotlin-src"
mapfile -t excludes < <(perl -0ne 'if (/<sources.excluded>(.*?)<\/sources.excluded>/s) { print "$_\n" for split " ", $1 }' pom.xml)
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') | while read -r f; do
  if [[ ",$include," != *",$f,"* ]]; then
    for pat in "${excludes[@]}"; do [[ $f == $pat ]] && continue 2; done
  fi
  mkdir -p "$target/kotlin-src/$(dirname "$f")"; ln -s "$base/src/main/java/$f" "$target/kotlin-src/$f"
done
mkdir -p "$target/kotlin-src"
