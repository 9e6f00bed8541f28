#!/usr/bin/env bash
# Android pre-build for a plain Maven build (run by exec-maven-plugin in generate-sources):
#   bash build/android-prep.sh <basedir> <project.build.directory> ["<aar names whose res is NOT merged>"]
# 1. unzips each AAR copied by maven-dependency-plugin (target/aar-files/*.aar) into target/aar/<name>/
# 2. explodes its classes.jar + libs/*.jar into target/classes (=> compile + test class path);
#    test-only AARs (target/aar-files-test/*.aar) go to target/test-classes
# 3. runs aapt: R.java for the app and for every AAR package that has resources,
#    and the binary resource apk target/resources.ap_ that Robolectric loads.
set -euo pipefail
base="$1"; out="$2"; skip_res=" ${3:-} "
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

unz() { # unz <zip> <dest>   (META-INF/ is left out; unzip if installed, else the JDK's jar)
  local zip="$1" dest="$2" rc=0
  mkdir -p "$dest"
  if command -v unzip >/dev/null; then
    unzip -qq -o "$zip" -d "$dest" -x 'META-INF/*' 2>/dev/null || rc=$?
    # 11 = "no matching files" (an empty classes.jar)
    [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $zip failed ($rc)" >&2; return 1; }
  else
    (cd "$dest" && jar xf "$zip") && rm -rf "$dest/META-INF"
  fi
}

explode_aars() { # explode_aars <aar-files dir> <unpack dir> <classes dir>
  local src="$1" dst="$2" classes="$3" a name d j
  rm -rf "$dst"; mkdir -p "$dst" "$classes"
  [ -d "$src" ] || return 0
  for a in "$src"/*.aar; do
    [ -e "$a" ] || continue
    name=$(basename "$a" .aar); d="$dst/$name"
    unz "$a" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" "$classes"; fi
    done
  done
}

explode_aars "$out/aar-files"      "$out/aar"      "$out/classes"
explode_aars "$out/aar-files-test" "$out/aar-test" "$out/test-classes"

gen="$out/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$out"/aar/*/; do
  [ -d "$d" ] || continue
  d=${d%/}
  # (AndroidX 1.0 AARs repeat support-28 resources; aapt 1 rejects the duplicate enum attrs)
  #  "*" skips every AAR's res (e.g. when src/main/res already holds the merged library resources)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ "$skip_res" != *" $(basename "$d") "* ]] && [[ "$skip_res" != *" * "* ]]; then
    res_args+=(-S "$d/res")
  fi
  # a library with a non-empty R.txt has code that references <its package>.R
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  pkgs=($(printf '%s\n' "${pkgs[@]}" | sort -u))
  extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi

"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$FW" \
  "${extra[@]}" \
  -J "$gen" \
  -F "$out/resources.ap_"
echo "android-prep: $(ls "$out/aar" | wc -l) AARs, R for ${#pkgs[@]} library packages + app, $out/resources.ap_"
