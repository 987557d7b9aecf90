#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aars,
# makes R for the app and every library package with aapt, and builds the MakSekure JNI library.
set -euo pipefail
target="$1"; framework="$2"; java_home="$3"
root="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$target/aar" "$target/classes" "$target/r" "$target/native"

res_dirs=(-S "$root/src/main/res")
packages=()
while IFS= read -r aar; do
    # group-artifact-version: two AARs are both named runtime-1.1.1
    version_dir="$(dirname "$aar")"; artifact_dir="$(dirname "$version_dir")"
    name="$(basename "$(dirname "$artifact_dir")").$(basename "$artifact_dir")-$(basename "$version_dir")"
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
        done
    fi
    if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
    package="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$package" ] && packages+=("$package")
done < <(find "$target/aars" -name '*.aar' | sort)
rm -rf "$target/classes/META-INF"

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -A "$root/src/main/assets" -J "$target/r" -F "$target/resources.ap_" "${res_dirs[@]}" \
    --extra-packages "$extra"

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libMakSekure.so" "$root/stubs/native/MakSekure.c"
