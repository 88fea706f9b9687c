#!/usr/bin/env python3
"""Writes the app's placeholder art: one solid shape per drawable, as a small PNG.

Run from the repository root: python3 tools/placeholders.py. The PNGs are committed; this script
only documents how they were made and remakes them.
"""
import struct, zlib, os

def png(path, w, h, color, shape):
    r, g, b = color
    rows = []
    for y in range(h):
        row = bytearray([0])
        for x in range(w):
            if shape == 'circle':
                inside = (x - w / 2 + .5) ** 2 + (y - h / 2 + .5) ** 2 <= (min(w, h) / 2 - 1) ** 2
            elif shape == 'triangle':
                inside = abs(x - w / 2) <= (y + 1) / 2
            else:
                inside = True
            row += bytes([r, g, b, 255 if inside else 0])
        rows.append(bytes(row))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b'')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(data)

D = 'src/main/res/drawable/'
GREY, BLUE, DARK, WHITE, RED, GREEN = (150, 150, 150), (33, 150, 243), (51, 51, 51), (255, 255, 255), (229, 57, 53), (67, 160, 71)
for tab in ('home', 'project', 'mine'):
    png(D + 'ic_tab_%s_nor.png' % tab, 48, 48, GREY, 'circle')
    png(D + 'ic_tab_%s_sel.png' % tab, 48, 48, BLUE, 'circle')
# captcha pictures: each a different solid colour, so the cut-out piece shows against it
PICS = [(239, 83, 80), (171, 71, 188), (92, 107, 192), (41, 182, 246), (38, 166, 154),
        (156, 204, 101), (255, 202, 40), (255, 112, 67), (141, 110, 99), (120, 144, 156)]
for i, c in enumerate(PICS, 1):
    png(D + 'picture%d.png' % i, 300, 160, c, 'rect')
for name in ('angle', 'arrow', 'dimension', 'distance', 'eraser', 'mosaic', 'oval', 'pen', 'rect',
             'select', 'sticker', 'text'):
    png(D + 'ic_tool_%s.png' % name, 48, 48, DARK, 'triangle' if name == 'arrow' else 'circle')
for name in ('card', 'coin', 'paper', 'phone'):
    png(D + 'ic_ref_%s.png' % name, 48, 48, BLUE, 'rect')
png(D + 'ic_check.png', 48, 48, GREEN, 'circle')
png(D + 'ic_close.png', 48, 48, RED, 'circle')
png(D + 'ic_adjust.png', 48, 48, DARK, 'circle')
png(D + 'ic_rotate_left.png', 48, 48, DARK, 'triangle')
png(D + 'ic_back_dark.png', 48, 48, DARK, 'triangle')
png(D + 'ic_more.png', 48, 48, DARK, 'circle')
png(D + 'ic_img_placeholder.png', 64, 64, (224, 224, 224), 'rect')
png('src/main/res/mipmap/back_white_icon.png', 48, 48, WHITE, 'triangle')
# picker: number background in edit mode, and the current / other marker of a type 3 row
png(D + 'picker_empty.png', 48, 48, (255, 255, 255), 'circle')
png(D + 'picker_current.png', 48, 48, BLUE, 'circle')
png(D + 'picker_normal.png', 48, 48, GREY, 'circle')
