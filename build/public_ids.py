"""Writes a public.xml that keeps the ids of the first commit's R files for the app's resources.

Usage: public_ids.py RES_DIR OUT_DIR. Reads src/main/java/com/galsavan/forum/R*.java (left out of
the build: aapt makes R now) and pins each resource that they name and RES_DIR holds to its id
there, in OUT_DIR/values/public.xml (aapt 1 honours <public>; a public entry must exist).
"""
import glob
import os
import re
import sys

res_dir, out_dir = sys.argv[1], sys.argv[2]

ids = {}  # (type, R name) -> id
for path in glob.glob("src/main/java/com/galsavan/forum/R*.java"):
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)\s*\{", line)
        if m and m.group(1) != "R":
            kind = m.group(1)
        m = re.search(r"static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", line)
        if m and kind:
            ids[(kind, m.group(1))] = int(m.group(2), 0)

have = {}  # (type, R name) -> resource name as written
value_ids = set()  # ids declared in values
layout_ids = set()  # ids made only by "@+id/" in layouts: aapt 1 needs them declared for <public>
for path in glob.glob(os.path.join(res_dir, "*", "*")):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    name = os.path.basename(path)
    if folder == "values":
        text = open(path, encoding="utf-8").read()
        for tag, rname in re.findall(r"<(string|color|dimen|style|bool|integer|string-array|array)\s+name=\"([^\"]+)\"", text):
            kind = {"string-array": "array"}.get(tag, tag)
            have[(kind, rname.replace(".", "_"))] = rname
        for kind, rname in re.findall(r"<item\s+type=\"(\w+)\"\s+name=\"([^\"]+)\"", text):
            have[(kind, rname)] = rname
            if kind == "id":
                value_ids.add(rname)
    else:
        have[(folder, name.split(".")[0])] = name.split(".")[0]
    if path.endswith(".xml"):
        for rname in re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()):
            layout_ids.add(rname)
            have[("id", rname)] = rname

os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
with open(os.path.join(out_dir, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for rname in sorted(layout_ids - value_ids):
        out.write(f'    <item type="id" name="{rname}"/>\n')
    for (kind, rname), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if (kind, rname) in have:
            out.write(f'    <public type="{kind}" name="{have[(kind, rname)]}" id="0x{value:08x}"/>\n')
    out.write("</resources>\n")
