SELECT * FROM NationalLanguage ORDER BY IsDefault DESC;
