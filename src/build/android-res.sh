#!/bin/bash
# Run by exec-maven-plugin (generate-sources, cwd = project dir) after maven-dependency-plugin
# copied every AAR to target/aars. Produces:
#   target/classes/**                  each AAR's classes.jar (+ libs/*.jar), for kotlinc, javac and Surefire
#   target/resources.ap_               the app's res + every AAR's res, linked by Debian's aapt (v1)
#   target/classes/<lib pkg>/R*.class  an R for each library package, with the final ids of that table
#   target/classes/com/android/tools/test_config.properties   tells Robolectric where the apk is
# The app's R stays the committed src/main/java/com/zalberen/menulive/R.java: res/values/public.xml
# pins each id that res defines, and the check below fails the build if one differs from aapt's.
set -euo pipefail
T=target; X=$T/aar; GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk    # API 29, Debian package android-framework-res
rm -rf $X $GEN; mkdir -p $X $GEN $T/classes
S=(); P=()
for a in $T/aars/*.aar; do
  d=$X/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# AARs are built by aapt2; rewrite what aapt v1 rejects
vals=$(find $X -path '*/res/values*' -name '*.xml')
sed -i -E \
  -e 's#<id name=#<item type="id" name=#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
  -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
  $vals
for v in $(grep -l '<macro ' $vals); do            # inline each @macro/x, then drop the <macro>s
  sed -n -E 's#.*<macro name="([^"]+)">([^<]*)</macro>.*#s|@macro/\1([<"])|\2\\1|g#p' "$v" > $T/macros.sed
  grep -rl '@macro/' "$(dirname "$(dirname "$v")")" | xargs sed -i -E -f $T/macros.sed
  sed -i '/<macro /d' "$v"
done
sed -i 's#"@id/#"@+id/#g' $(find $X -path '*/res/layout*' -name '*.xml')      # forward @id references
find $X -type d -path '*/res/*' -regex '.*-v[3-9][0-9]' -prune -exec rm -rf {} +  # API 30+ only: not in API 29
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -I $FW \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J $GEN -F $T/resources.ap_
# every id that res defines must be the one the committed R gives that name; then drop aapt's R
ids() { sed -n -E 's/.*static final class ([a-z]+) .*/C \1/p; s/.*static (final )?int ([A-Za-z0-9_]+) ?= ?(0x[0-9a-f]+);.*/\2=\3/p' "$1" |
        awk '$1=="C"{c=$2; next} {print c"."$0}' | sort; }
pins() { awk -F= 'NR==FNR {k[$0]; next} $1 in k' <(sed -n -E 's/.*<public type="([a-z]+)" name="([^"]+)".*/\1.\2/p' \
        src/main/res/values/public.xml | tr . _ | sed 's/_/./') -; }
bad=$(comm -3 <(ids src/main/java/com/zalberen/menulive/R.java | pins) <(ids $GEN/com/zalberen/menulive/R.java | pins))
[ -z "$bad" ] || { echo "ids that differ from the committed R.java:"; echo "$bad"; exit 1; }
rm $GEN/com/zalberen/menulive/R.java
javac -nowarn -encoding UTF-8 -d $T/classes $(find $GEN -name R.java)
mkdir -p $T/classes/com/android/tools
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
