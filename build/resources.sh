#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes where the compiler and the tests see them,
# compiles the resources with Debian's aapt (R.java for the app and the libraries, and the resources
# file), and writes Robolectric's test_config.properties for this checkout.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars
unpacked=$target/aar
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$unpacked/$name
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		if [ -f "$dir/classes.jar" ]; then
			unzip -q -o "$dir/classes.jar" -d "$target/classes"
		fi
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res_args+=(-S "$dir/res")
	fi
	if [ -s "$dir/R.txt" ]; then
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
	-M "$root/src/main/AndroidManifest.xml" \
	-I "$framework" \
	-S "$root/src/main/res" "${res_args[@]}" \
	"${assets[@]}" \
	--extra-packages "$extra" \
	-J "$target/generated-sources/r" \
	-F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.calnelix.askadoctor
PROPS
