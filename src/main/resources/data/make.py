#!/usr/bin/env python3
"""Makes levels.bin and data.bin from levels.txt and data.txt beside this script.

Each text holds sections headed [levels], [short], [int], [int2d], [int3d], [short2d] and
[short3d], in the order GameData.init reads them. Each line of a section is one array of numbers;
'|' parts a line into inner arrays, '||' into arrays of those. A word ending in ':' at the start of
a line only names it, a line starting with '+' goes on with the line before it, and '#' starts a
comment. A number ending in 'u' counts units of 2880 (one pixel of the 480 x 800 world). Every count
and length is a big-endian short.
"""
import os, struct

HERE = os.path.dirname(os.path.abspath(__file__))
DEPTH = {"levels": 1, "short": 1, "int": 1, "int2d": 2, "int3d": 3, "short2d": 2, "short3d": 3}


def pack(text, depth, wide):
    if depth == 1:
        items = [int(v[:-1], 0) * 2880 if v.endswith("u") else int(v, 0) for v in text.split()]
        return struct.pack(">h", len(items)) + b"".join(struct.pack(">i" if wide else ">h", v) for v in items)
    parts = text.split("||" if depth == 3 else "|") if text.strip() else []
    return struct.pack(">h", len(parts)) + b"".join(pack(p, depth - 1, wide) for p in parts)


def make(name):
    sections, current = {}, None
    for line in open(os.path.join(HERE, name + ".txt")):
        line = line.split("#")[0].strip()
        if line.startswith("+"):
            current[-1] += " " + line[1:]
        elif line.startswith("["):
            current = sections.setdefault(line.strip("[]"), [])
        elif line:
            head = line.split(None, 1)
            current.append(head[1] if len(head) > 1 and head[0].endswith(":") else ("" if head[0].endswith(":") else line))
    out = b""
    for section, lines in sections.items():
        out += struct.pack(">h", len(lines))
        out += b"".join(pack(l, DEPTH[section], section.startswith("int")) for l in lines)
    with open(os.path.join(HERE, name + ".bin"), "wb") as f:
        f.write(out)


if __name__ == "__main__":
    make("levels")
    make("data")
