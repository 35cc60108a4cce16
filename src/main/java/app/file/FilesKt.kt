package app.file
