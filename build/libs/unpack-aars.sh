#!/bin/bash
# Unzips each AAR's classes (and libs/*.jar) into the module's output, keeps its res/ for aapt, and jetifies what needs it.
set -euo pipefail
target=$1; classpath=$2; here=$(cd "$(dirname "$0")" && pwd)
cd "$target"
rm -rf jars res && mkdir -p jars res classes
for aar in aars/*.aar; do
  name=$(basename "$aar" .aar)
  if unzip -l "$aar" classes.jar >/dev/null 2>&1; then unzip -p "$aar" classes.jar > "jars/$name.jar"; fi
  for inner in $(unzip -Z1 "$aar" | grep '^libs/.*\.jar$' || true); do unzip -p "$aar" "$inner" > "jars/$name-$(basename "$inner")"; done
  if unzip -Z1 "$aar" | grep '^res/.' >/dev/null; then
    mkdir -p "res/$name" && unzip -q -o "$aar" 'res/*' -d "res/$name"
    unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2 > "res/$name/package"
  fi
done
# Debian's aapt (v1) reads no <id name=".."/> tags in values: write them as <item type="id"/>.
find res -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
for jar in jars/refresh-*.jar; do
  java -cp "$classpath" "$here/Jetify.java" "$jar" "$jar.jetified" 2>/dev/null
  mv "$jar.jetified" "$jar"
done
for jar in jars/*.jar; do unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d classes 2>/dev/null || true; done
