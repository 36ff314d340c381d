#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs that dependency:copy-dependencies put in
# BUILD/aars/{main,test}, puts their classes on the class paths, and has Debian's aapt make R for the app
# and for every library package from src/main/res and the AARs' res/.
set -euo pipefail
build=$1
android_jar=$2
base=$(cd "$(dirname "$0")/.." && pwd)
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$android_jar" ] || { echo "$android_jar is missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # $1 = main|test, $2 = classes folder
    for aar in "$build/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$build/aar/$1/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            mkdir -p "$2"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
            done
        fi
    done
}
unpack main "$build/classes"
unpack test "$build/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
rm -rf "$build/assets"; mkdir -p "$build/assets"
for dir in "$build"/aar/main/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$build/assets/"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$build/assets/"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

out="$build/aapt-r"
rm -rf "$out"; mkdir -p "$out" "$build/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$android_jar" -A "$build/assets" \
    "${res_args[@]}" --extra-packages "$extra" -J "$out" -F "$build/resources.ap_"
# copy only the R files that changed, so that javac does not build everything again
(cd "$out" && find . -name R.java) | while read -r f; do
    if ! cmp -s "$out/$f" "$build/generated-sources/r/$f"; then
        mkdir -p "$(dirname "$build/generated-sources/r/$f")"
        cp "$out/$f" "$build/generated-sources/r/$f"
    fi
done
