#!/usr/bin/env bash
# Android part of the Maven build (generate-sources phase): android.sh [BUILD_DIR, default target]
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aars: classes.jar (and libs/*.jar)
#     into target/classes, so the libraries are on the compile and test class path;
#  2. copies each AAR's res, made readable for Debian's aapt 1 (see shared/NOTES.md);
#  3. runs aapt over src/main/AndroidManifest.xml, src/main/res and the libraries' res: the resource
#     table (target/app.ap_) and an R class for the app and for every library package, the ids that
#     the first commit's R files give kept (build/public_ids.py);
#  4. points Robolectric at them (com/android/tools/test_config.properties);
#  5. mirrors src/main/java into target/src, less the files listed in build/excluded-sources.txt,
#     and adds stubs/sdk/src (stand-ins for outside client SDKs).
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/aar-res" "$T/generated-sources/r"

pkgs=()
res_args=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$T/classes" 2>/dev/null || true
    for j in "$dir"/libs/*.jar; do unzip -qqo "$j" -d "$T/classes" 2>/dev/null || true; done
    if [ -d "$dir/res" ]; then
      out="$T/aar-res/$name"
      rm -rf "$out" && mkdir -p "$out"
      for d in "$dir"/res/*/; do
        base=$(basename "$d")
        # aapt 1 and the API 29 framework know no qualifier above v29
        if [[ "$base" =~ -v([0-9]+) ]] && [ "${BASH_REMATCH[1]}" -ge 30 ]; then continue; fi
        cp -r "$d" "$out/$base"
      done
      python3 build/sanitize_res.py "$out"
    fi
    touch "$dir/.done"
  fi
  pkg=$(python3 - "$dir/AndroidManifest.xml" <<'EOF'
import re, sys
print(re.search(r'package="([^"]+)"', open(sys.argv[1], encoding="utf-8").read()).group(1))
EOF
)
  if [ -n "$(ls -A "$T/aar-res/$name" 2>/dev/null)" ]; then
    pkgs+=("$pkg")
    res_args+=(-S "$T/aar-res/$name")
  fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$T/generated-sources/r" "$T/res-public" && mkdir -p "$T/generated-sources/r"
python3 build/public_ids.py src/main/res "$T/res-public"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$T/res-public" "${res_args[@]}" \
  -I "$FW" -F "$T/app.ap_" -J "$T/generated-sources/r" --extra-packages "$extra"

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galsavan.forum
EOF

# Sources as compiled: one list of left-out files, which shrinks as parts are finished.
rm -rf "$T/src"
# EXCLUDED=FILE builds with another list, e.g. while a part is being brought in.
python3 - "${EXCLUDED:-build/excluded-sources.txt}" "$T/src" <<'EOF'
import fnmatch, os, shutil, sys
pats = [l.split("#")[0].strip() for l in open(sys.argv[1])]
pats = [p for p in pats if p]
root, n, left = "src/main/java", 0, 0
for d, _, files in os.walk(root):
    for name in files:
        rel = os.path.relpath(os.path.join(d, name), root)
        if any(fnmatch.fnmatch(rel, p) for p in pats):
            left += 1
            continue
        os.makedirs(os.path.join(sys.argv[2], os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(root, rel), os.path.join(sys.argv[2], rel))
        n += 1
print(f"android.sh: {n} source files in the build, {left} left out")
EOF
# Stand-ins for outside client SDKs that the app's code calls (see README) build with the app.
if [ -d stubs/sdk/src ]; then cp -r stubs/sdk/src/. "$T/src/"; fi
