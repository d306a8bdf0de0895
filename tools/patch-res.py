#!/usr/bin/env python3
"""Makes aapt2-era resource folders readable by Debian's aapt v1 against the API-29 framework.

Usage: patch-res.py FRAMEWORK_RESOURCES_LIST DROPPED_DIR RES_DIR...
Each RES_DIR is a copy (target/app-res, target/aar-res/*) and is rewritten in place."""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

fw_list, dropped_root, dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
FW = set(open(fw_list).read().split())          # "attr/name", "color/name", ...
FW_ATTR = {n.split("/", 1)[1] for n in FW if n.startswith("attr/")}
ANDROID_NS = "http://schemas.android.com/apk/res/android"
ET.register_namespace("android", ANDROID_NS)
ET.register_namespace("app", "http://schemas.android.com/apk/res-auto")
ET.register_namespace("tools", "http://schemas.android.com/tools")
ET.register_namespace("aapt", "http://schemas.android.com/aapt")

def known_fw_ref(m):
    return f"{m.group(1)}/{m.group(2)}" in FW

FW_REF = re.compile(r"@\*?android:([a-z]+)/([A-Za-z0-9_.]+)")
FW_ATTR_REF = re.compile(r"\?(?:\*?android:)(?:attr/)?([A-Za-z0-9_]+)")

def value_ok(text):
    if not text:
        return True
    for m in FW_REF.finditer(text):
        if m.group(1) != "id" and not known_fw_ref(m):
            return False
    for m in FW_ATTR_REF.finditer(text):
        if m.group(1) not in FW_ATTR:
            return False
    return True

def patch_values(path, macros):
    tree = ET.parse(path)
    root = tree.getroot()
    changed = False
    for parent in list(root.iter()):
        for el in list(parent):
            tag = el.tag
            if tag == "macro":
                parent.remove(el); changed = True; continue
            if tag in ("id",) and parent is root:
                el.tag = "item"; el.set("type", "id"); changed = True
            if tag == "dimen" and el.text and el.text.strip().endswith("%"):
                el.tag = "item"; el.set("type", "dimen"); el.set("format", "fraction"); changed = True
            if tag == "declare-styleable":
                seen = set()
                for a in list(el):
                    n = a.get("name", "")
                    if n in seen:
                        el.remove(a); changed = True; continue
                    seen.add(n)
                    if n.startswith("android:"):
                        if n[8:] not in FW_ATTR:
                            a.set("name", "android_" + n[8:])
                            if not a.get("format") and not len(a):
                                a.set("format", "reference|string|integer|boolean|color|float|dimension|fraction|enum|flags")
                            changed = True
                        elif "format" in a.attrib:
                            del a.attrib["format"]; changed = True
            if tag == "item" and parent.tag == "style":
                n = el.get("name", "")
                if (n.startswith("android:") and n[8:] not in FW_ATTR) or not value_ok(el.text):
                    parent.remove(el); changed = True; continue
            if tag == "style":
                p = el.get("parent")
                if p and not value_ok(p):
                    el.set("parent", ""); changed = True
            if el.text and "@macro/" in el.text:
                el.text = expand(el.text, macros); changed = True
            if tag in ("color", "drawable", "item", "dimen", "string", "integer", "bool") and parent is root and not value_ok(el.text):
                root.remove(el); changed = True
    if changed:
        tree.write(path, encoding="utf-8", xml_declaration=True)

def expand(text, macros, depth=0):
    def rep(m):
        v = macros.get(m.group(1), m.group(0))
        return expand(v, macros, depth + 1) if depth < 10 else v
    return re.sub(r"@macro/([A-Za-z0-9_.]+)", rep, text)

def patch_xml(path, macros):
    src = open(path, encoding="utf-8").read()
    out = src.replace('"@id/', '"@+id/')
    if "@macro/" in out:
        out = expand(out, macros)
    tree = None
    if "android:" in out:
        try:
            root = ET.fromstring(out)
        except ET.ParseError:
            root = None
        if root is not None:
            bad = False
            for el in root.iter():
                for k in list(el.attrib):
                    if k.startswith("{" + ANDROID_NS + "}") and k.split("}")[1] not in FW_ATTR:
                        del el.attrib[k]; bad = True
                    elif not value_ok(el.attrib.get(k)):
                        del el.attrib[k]; bad = True
            if bad:
                out = '<?xml version="1.0" encoding="utf-8"?>\n' + ET.tostring(root, encoding="unicode")
    if out != src:
        open(path, "w", encoding="utf-8").write(out)

def default_for(tag, typ):
    t = typ or tag
    return {"color": "#FF808080", "drawable": "#00000000", "dimen": "0dp", "bool": "false", "integer": "0",
            "string": "", "style": None}.get(t, None)

for d in dirs:
    if not os.path.isdir(d):
        continue
    macros = {}
    for sub in os.listdir(d):
        if sub.startswith("values"):
            for f in os.listdir(os.path.join(d, sub)):
                p = os.path.join(d, sub, f)
                try:
                    for m in ET.parse(p).getroot().iter("macro"):
                        macros[m.get("name")] = (m.text or "").strip()
                except ET.ParseError:
                    pass
    # Folders for API levels above 29 are dropped; what only they define gets a default.
    have, dropped = set(), {}
    for sub in sorted(os.listdir(d)):
        m = re.search(r"-v(\d+)$", sub)
        if m and int(m.group(1)) > 29:
            target = os.path.join(dropped_root, os.path.basename(d.rstrip("/")), sub)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            shutil.rmtree(target, ignore_errors=True)
            shutil.move(os.path.join(d, sub), target)
            if sub.startswith("values"):
                for f in os.listdir(target):
                    try:
                        for el in ET.parse(os.path.join(target, f)).getroot():
                            dropped.setdefault((el.get("type") or el.tag, el.get("name")), el)
                    except ET.ParseError:
                        pass
            else:
                for f in os.listdir(target):
                    dropped.setdefault((sub.split("-")[0], os.path.splitext(f.split(".")[0])[0]), None)
    for sub in os.listdir(d):
        path = os.path.join(d, sub)
        for f in os.listdir(path):
            p = os.path.join(path, f)
            if sub.startswith("values"):
                try:
                    for el in ET.parse(p).getroot():
                        have.add((el.get("type") or el.tag, el.get("name")))
                except ET.ParseError:
                    pass
            else:
                have.add((sub.split("-")[0], f.split(".")[0]))
    stubs = []
    for (typ, name), el in dropped.items():
        if (typ, name) in have or name is None:
            continue
        if typ == "style":
            stubs.append(f'<style name="{name}"/>')
        elif typ in ("layout", "xml", "anim", "animator", "interpolator", "menu", "font", "raw", "mipmap"):
            continue
        else:
            v = default_for(typ, typ)
            if v is not None:
                stubs.append(f'<item type="{typ}" name="{name}">{v}</item>' if typ not in ("drawable", "color") else f'<{typ} name="{name}">{v}</{typ}>')
    if stubs:
        os.makedirs(os.path.join(d, "values"), exist_ok=True)
        open(os.path.join(d, "values", "zz_dropped_stubs.xml"), "w").write(
            '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(stubs) + "\n</resources>\n")
    for sub in os.listdir(d):
        path = os.path.join(d, sub)
        for f in os.listdir(path):
            p = os.path.join(path, f)
            if not f.endswith(".xml"):
                continue
            if sub.startswith("values"):
                try:
                    patch_values(p, macros)
                except ET.ParseError:
                    pass
            else:
                patch_xml(p, macros)
