#!/bin/bash
# Run by Maven in generate-sources. Maven can't put an AAR on a class path, so this copies the AARs in
# aars.txt, unpacks their classes into target/classes (test ones into target/test-classes), and makes
# with aapt the R classes and the resource package that Robolectric loads (com/android/tools/test_config.properties).
set -e
T=$PWD/target A=$PWD/target/aars
mkdir -p "$A/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/tmp" "$T/r"
while IFS=' :' read -r d g a v t; do
  items+="<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-aar}</type><outputDirectory>$A/$d</outputDirectory></artifactItem>"
done < android/aars.txt
echo "<project><modelVersion>4.0.0</modelVersion><groupId>aars</groupId><artifactId>aars</artifactId><version>1</version>
<build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version>
<configuration><artifactItems>$items</artifactItems></configuration></plugin></plugins></build></project>" > "$T/aars.xml"
mvn -B -q -f "$T/aars.xml" dependency:copy

res=() packages=()
for f in "$A"/main/*.aar "$A"/test/*.aar; do
  x=$A/x/$(basename "$f" .aar) out=$T/classes
  [[ $f == */test/* ]] && out=$T/test-classes
  unzip -qo "$f" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ -d "$x/res" ] && res+=(-S "$x/res")
  [ -s "$x/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
done
# aapt v1 rejects <id name=".."/>, and the framework-res that it links against lacks android:lStar.
find "$A/x" -path '*/res/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/; /<attr name="android:lStar"\/>/d' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$T/r" -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/r" -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.aldaysrp\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
