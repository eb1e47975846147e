#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Arguments: the build file's list of source
# files still out of the build (paths or globs under src/main/java), the build folder, and the
# stand-in server's port (the server addresses in the string resources follow it).
# 1. links every other source file into target/src-in, which is what kotlinc and javac compile;
# 2. unzips the AARs that Maven resolved and puts their classes on the classpath;
# 3. runs Debian's aapt on src/main/res and the AARs' res: R.java for the app and each library,
#    and the resource apk that Robolectric reads (test_config.properties).
set -euo pipefail
shopt -s globstar nullglob
base=$(cd "$(dirname "$0")/.." && pwd)
t="${2:-$base/target}"
fw=/usr/share/android-framework-res/framework-res.apk

# 1. sources
declare -A out=()
cd "$base/src/main/java"
for pat in $1; do for f in $pat; do out["$f"]=1; done; done
rm -rf "$t/src-in"
for f in **/*.java **/*.kt; do
  if [[ -n "${out[$f]:-}" ]]; then continue; fi
  mkdir -p "$t/src-in/$(dirname "$f")"
  ln -s "$base/src/main/java/$f" "$t/src-in/$f"
done
cd "$base"

# 2. AARs, in Maven's order
mkdir -p "$t/aars" "$t/classes" "$t/test-classes"
unpack() { # aar classes-dir
  local d="$t/aars/$(basename "$1" .aar)"
  if [[ ! -f "$d/.done" ]]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    # aapt 1 rejects <id name=".."/> in values
    for v in "$d"/res/values*/*.xml; do sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' "$v"; done
    touch "$d/.done"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [[ -f "$j" ]]; then unzip -qqo "$j" -d "$2" -x 'META-INF/*' || true; fi
  done
  echo "$d"
}
IFS=: read -ra main_aars < <(tr -d '\n' < "$t/aars-main.txt") || true
IFS=: read -ra test_aars < <(tr -d '\n' < "$t/aars-test.txt") || true
declare -A in_main=()
res_dirs=()
aar_dirs=()
stamp="$t/aars/.classes-$(cat "$t/aars-main.txt" "$t/aars-test.txt" | md5sum | cut -c1-8)"
for a in "${main_aars[@]}"; do
  in_main["$a"]=1
  if [[ -f "$stamp" ]]; then d="$t/aars/$(basename "$a" .aar)"; else d=$(unpack "$a" "$t/classes"); fi
  aar_dirs+=("$d")
  if [[ -d "$d/res" ]]; then res_dirs+=("$d"); fi
done
if [[ ! -f "$stamp" ]]; then
  for a in "${test_aars[@]}"; do
    if [[ -z "${in_main[$a]:-}" ]]; then unpack "$a" "$t/test-classes" >/dev/null; fi
  done
  touch "$stamp"
fi

# 3. resources
gen="$t/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
sargs=(-S "$base/src/main/res")
port="${3:-18080}"
if [[ "$port" != 18080 ]]; then
  # a build beside another: the addresses that name the stand-in take this build's port
  rm -rf "$t/res-port"; mkdir -p "$t/res-port/values"
  { echo '<resources>'
    grep -h '<string name="[^"]*"[^>]*>http://127\.0\.0\.1:1808[01]' "$base"/src/main/res/values/*.xml \
      | sed "s/127\.0\.0\.1:18081/127.0.0.1:$((port + 1))/; s/127\.0\.0\.1:18080/127.0.0.1:$port/"
    echo '</resources>'; } > "$t/res-port/values/strings.xml"
  # and so do the addresses in the app's bundled lists (res/raw)
  mkdir -p "$t/res-port/raw"
  for f in "$base"/src/main/res/raw/*.json; do
    sed "s/127\.0\.0\.1:18080/127.0.0.1:$port/g" "$f" > "$t/res-port/raw/$(basename "$f")"
  done
  sargs=(-S "$t/res-port" "${sargs[@]}")
fi
# assets: the app's, then each library's (the first copy of a file wins)
rm -rf "$t/assets"; mkdir -p "$t/assets"
for a in "$base/src/main/assets" "${aar_dirs[@]/%//assets}"; do
  if [[ -d "$a" ]]; then cp -rn "$a/." "$t/assets/"; fi
done
sargs+=(-A "$t/assets")
for d in "${res_dirs[@]}"; do sargs+=(-S "$d/res"); done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${sargs[@]}" \
  -I "$fw" -J "$gen" -F "$t/app-res.apk" --output-text-symbols "$t"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
# each library's R, with the app's values
declare -A done_pkg=(["$app_pkg"]=1)
for d in "${res_dirs[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ -z "$pkg" || -n "${done_pkg[$pkg]:-}" || ! -f "$d/R.txt" ]] && continue
  done_pkg["$pkg"]=1
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" '
    NR == FNR { v[$2 " " $3] = substr($0, index($0, $4)); next }
    { k = $2 " " $3; if (!(k in v)) next; byType[$2] = byType[$2] "    public static final " $1 " " $3 " = " v[k] ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (ty in byType) print "  public static final class " ty " {\n" byType[ty] "  }"; print "}" }
  ' "$t/R.txt" "$d/R.txt" > "$gen/${pkg//.//}/R.java"
done

mkdir -p "$t/test-classes/com/android/tools"
echo "android_resource_apk=$t/app-res.apk" > "$t/test-classes/com/android/tools/test_config.properties"
