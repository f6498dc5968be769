"""Makes a copy of an AAR's res readable for Debian's aapt 1 (API 29 framework), in place.

Usage: sanitize_res.py RES_DIR. The rewrites are the ones shared/NOTES.md lists: <id> entries as
<item type="id">, <macro> definitions inlined, no format on android: attrs, "@id/" in layouts as
"@+id/", a dp value for a percent dimen, and core's android:lStar attr under an app name.
"""
import os
import re
import sys

root = sys.argv[1]
files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith(".xml")]

macros = {}
for path in files:
    if "/values" in path:
        text = open(path, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()

for path in files:
    text = open(path, encoding="utf-8").read()
    new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
    new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), new)
    if "/values" in path:
        new = re.sub(r"<id\s+name=", '<item type="id" name=', new)
        new = re.sub(r'(<item type="id" name="[^"]+")\s*/>', r"\1/>", new)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
        new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", new)
        new = re.sub(r'<dimen name="m3_fab_corner_size">\s*[0-9.]+%\s*</dimen>',
                     '<dimen name="m3_fab_corner_size">16dp</dimen>', new)
        new = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', new)
    else:
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(path, "w", encoding="utf-8").write(new)
