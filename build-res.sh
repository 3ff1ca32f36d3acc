#!/bin/sh
# Run by Maven: opens the AARs and makes R and res.apk with Debian's aapt.
set -e
cd target
mkdir -p gen
for aar in dependency/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d classes
    [ -d "$dir/res" ] || continue
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
# Debian's aapt reads neither <id> tags nor android:lStar.
find dependency -path '*/values*/*.xml' | xargs sed -i -e 's/<id \(.*\)\/>/<item type="id" \1\/>/' -e '/android:lStar/d'
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk
javac -nowarn -d classes $(find gen -name R.java)
