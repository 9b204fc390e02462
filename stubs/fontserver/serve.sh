#!/bin/sh
# Stand-in for the app's font server (the real one can't be had here): serves the files below
# this folder over HTTP on 127.0.0.1:8765, as the app asks for them:
#   ChineseHandCopy/appMetaData                 app meta data (font list version and URL, message)
#   ChineseHandCopy/fonts/fontListFromNet7c     the font list (KaiShu, XingShu, CaoShu)
#   ChineseHandCopy/images/*.png                a name image per font (plain placeholders)
#   ChineseHandCopy/fonts/*.jpg                 the font files (copies of DejaVu fonts)
# Run the app with -Dchinesehandcopy.fontserver=http://127.0.0.1:8765 to use it.
exec python3 -m http.server 8765 --bind 127.0.0.1 --directory "$(dirname "$0")"
