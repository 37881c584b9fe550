#!/usr/bin/env python3
"""Writes a plain placeholder PNG: one solid rounded shape in a colour on a transparent ground.
Usage: placeholder.py OUT.png RRGGBB [SIZE]"""
import struct
import sys
import zlib


def png(path, rgb, size):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    radius = size // 5
    rows = []
    for y in range(size):
        row = bytearray([0])
        for x in range(size):
            dx = max(radius - x, x - (size - 1 - radius), 0)
            dy = max(radius - y, y - (size - 1 - radius), 0)
            inside = dx * dx + dy * dy <= radius * radius
            row += bytes([r, g, b, 255 if inside else 0])
        rows.append(bytes(row))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b"")
    with open(path, "wb") as f:
        f.write(data)


if __name__ == "__main__":
    png(sys.argv[1], sys.argv[2], int(sys.argv[3]) if len(sys.argv) > 3 else 48)
